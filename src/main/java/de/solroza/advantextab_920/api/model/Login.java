package de.solroza.advantextab_920.api.model;

/**
 * Login state of the device: the answer of the authentication request and the state stored by
 * LoginManager. Inherits from ResultValid, so it is always valid and toJSONObject returns null; the
 * authentication response is parsed field by field in ApiAsyncTaskAuth.
 */
public class Login extends ResultValid {

    /**
     * The password as upper-case MD5 hex, two digits per byte.
     */
    private String password;
    private String username;
    private int status;
    private int userId;
    private String statusMessage;

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    /**
     * One of the LoginManager.LOGIN_STATE_* values.
     */
    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    public void setStatusMessage(String statusMessage) {
        this.statusMessage = statusMessage;
    }
}
