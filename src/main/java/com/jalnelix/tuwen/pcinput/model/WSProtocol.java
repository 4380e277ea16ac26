package com.jalnelix.tuwen.pcinput.model;

/**
 * One WebSocket message between the editor and the PC input page (JSON): the session, a command
 * and its content.
 */
public class WSProtocol {
    private String sessionId;
    private String content;
    private String cmd;

    /**
     * The no-argument constructor and the setters let a JSON parser build the message.
     */
    public WSProtocol() {
    }

    /**
     * The arguments are in the order sessionId, content, cmd, with cmd last.
     */
    public WSProtocol(String sessionId, String content, String cmd) {
        this.sessionId = sessionId;
        this.content = content;
        this.cmd = cmd;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCmd() {
        return cmd;
    }

    public void setCmd(String cmd) {
        this.cmd = cmd;
    }
}
