/*
 * Holds server connection settings, with getters and setters that store values exactly as given.
 */
package com.nq.familyguardian.config;

public class ServerConfig {
    private String host;
    private String path;
    private String user;
    private String token;
    private int mode;
    private int interval;
    
    /**
     * The String fields start as empty strings rather than null, so string methods can be called
     * on them before any setter runs; mode starts at 0 and interval at 4.
     */
    public ServerConfig() {
        this.host = "";
        this.path = "";
        this.user = "";
        this.token = "";
        this.mode = 0;
        this.interval = 4;
    }
    
    public String getHost() {
        return this.host;
    }
    
    public void setMode(final int mode) {
        this.mode = mode;
    }
    
    public void setHost(final String host) {
        this.host = host;
    }
    
    public String getPath() {
        return this.path;
    }
    
    /**
     * There is no range check, so zero or negative values are stored as they are.
     */
    public void setInterval(final int interval) {
        this.interval = interval;
    }
    
    public void setPath(final String path) {
        this.path = path;
    }
    
    public String getUser() {
        return this.user;
    }
    
    public void setUser(final String user) {
        this.user = user;
    }
    
    public String getToken() {
        return this.token;
    }
    
    public void setToken(final String token) {
        this.token = token;
    }
    
    public int getMode() {
        return this.mode;
    }
    
    public int getInterval() {
        return this.interval;
    }
}
