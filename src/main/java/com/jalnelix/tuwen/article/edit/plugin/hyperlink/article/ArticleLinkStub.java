/*
 * Declares an empty package-private class that has no fields, constructors or methods.
 */
package com.jalnelix.tuwen.article.edit.plugin.hyperlink.article;

class ArticleLinkStub {

}
