/*
 * Empty package-private class with no members or behaviour.
 */
package com.jalnelix.tuwen.article.detail.conversation;

class EmptyPlaceholder { }
