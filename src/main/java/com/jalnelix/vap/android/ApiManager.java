package com.jalnelix.vap.android;

/**
 * Holds no members; the ApiManager$1 and ApiManager$2 instances only keep a reference to it.
 */
public class ApiManager {

}
