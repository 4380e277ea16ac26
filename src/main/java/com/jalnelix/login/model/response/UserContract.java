package com.jalnelix.login.model.response;

import java.io.Serializable;

/**
 * The user agreement shown on the login pages: its title and its page.
 */
public class UserContract implements Serializable {
    public String contractName;
    public String contractUrl;

    /**
     * Leaves both fields null; the other constructor sets them.
     */
    public UserContract() {
    }

    public UserContract(String contractName, String contractUrl) {
        this.contractName = contractName;
        this.contractUrl = contractUrl;
    }
}
