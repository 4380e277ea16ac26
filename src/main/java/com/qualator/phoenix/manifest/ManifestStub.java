/*
 * Declares an empty package-private class with no members.
 */
package com.qualator.phoenix.manifest;

class ManifestStub {
}
