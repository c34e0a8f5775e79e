/*
 * A Player bean holding playerId, playerName, playerImageUrl, win, draw and loss counts, loginAS,
 * createdDate, an activated flag and star. Every field carries Gson's @Expose, so a Gson built to
 * skip fields without that annotation still reads and writes all ten.
 */
package com.brivira.gamepage.models;

import com.google.gson.annotations.Expose;

public class Player {
    @Expose
    private String playerId;

    @Expose
    private String playerName;

    @Expose
    private String playerImageUrl;

    @Expose
    private int playerWin;

    @Expose
    private int playerDraw;

    @Expose
    private int playerLoss;

    @Expose
    private String loginAS;

    @Expose
    private String createdDate  = "";

    @Expose
    private boolean activated  = false;

    @Expose
    private int star;

    /**
     * Gson can build through this no-argument constructor; strings stay null and the ints 0,
     * except createdDate and activated, which take their initializer values.
     */
    public Player(){

    }

    /**
     * Assigns every field directly, so passing null for createdDate replaces the initializer's
     * empty string with null.
     */
    public Player(String playerId, String playerName, String playerImageUrl, int playerWin, int playerDraw,
                  int playerLoss, String loginAS, String createdDate, boolean activated, int star){
        this.playerId = playerId;
        this.playerName = playerName;
        this.playerImageUrl = playerImageUrl;
        this.playerWin = playerWin;
        this.playerDraw = playerDraw;
        this.playerLoss = playerLoss;
        this.loginAS = loginAS;
        this.createdDate = createdDate;
        this.activated = activated;
        this.star = star;
    }

    /**
     * @return The playerId
     */
    public String getPlayerId(){
        return playerId;
    }

    /**
     * @param playerId The playerId
     */
    public void setPlayerId(String playerId){
        this.playerId = playerId;
    }

    /**
     * @return The playerName
     */
    public String getPlayerName(){
        return playerName;
    }

    /**
     * @param playerName The playerName
     */
    public void setPlayerName(String playerName){
        this.playerName = playerName;
    }

    /**
     * @return The playerImageUrl
     */
    public String getPlayerImageUrl(){
        return playerImageUrl;
    }

    /**
     * @param playerImageUrl The playerImageUrl
     */
    public void setPlayerImageUrl(String playerImageUrl){
        this.playerImageUrl = playerImageUrl;
    }

    /**
     * @return The playerWin
     */
    public int getPlayerWin(){
        return playerWin;
    }

    /**
     * @param playerWin The playerWin
     */
    public void setPlayerWin(int playerWin){
        // No range check is done here or in the draw, loss and star setters, so any int, including
        // negatives, is stored.
        this.playerWin = playerWin;
    }

    /**
     * @return The playerDraw
     */
    public int getPlayerDraw(){
        return playerDraw;
    }

    /**
     * @param playerDraw The playerDraw
     */
    public void setPlayerDraw(int playerDraw){
        this.playerDraw = playerDraw;
    }

    /**
     * @return The playerLoss
     */
    public int getPlayerLoss(){
        return playerLoss;
    }

    /**
     * @param playerLoss The playerLoss
     */
    public void setPlayerLoss(int playerLoss){
        this.playerLoss = playerLoss;
    }

    /**
     * @return The loginAS
     */
    public String getLoginAS(){
        return loginAS;
    }

    /**
     * @param loginAS The loginAS
     */
    public void setLoginAS(String loginAS){
        this.loginAS = loginAS;
    }

    /**
     * @return createdDate
     */
    public String getCreatedDate(){
        return createdDate;
    }

    /**
     * createdDate is kept as the caller's String with no parsing, so whatever format is passed is
     * stored unchanged.
     */
    public void setCreatedDate(String createdDate){
        this.createdDate = createdDate;
    }

    /**
     * @return activated
     */
    public boolean isActivated(){
        return activated;
    }

    public void setActivated(boolean activated){
        this.activated = activated;
    }

    public int getStar() {
        return star;
    }

    public void setStar(int star) {
        this.star = star;
    }
}
