/*
 * Holds one player's profile and statistics as a mutable bean: identity, a game index per mode,
 * lifetime totals, personal bests and level progress. Each getter and setter returns or stores its
 * value as is, with no validation, derived values or cross-field checks. Keeping totals and bests
 * consistent is left to callers.
 */
package com.nortalor.alchemy.structure;

public class PlayerStats{

    /**
     * Leaves every int at 0, every float at 0.0f and every String at null until the setters are
     * called.
     */
    public PlayerStats() {

    }

    private int userId;

    private String userType;

    /**
     * Four separate indexes, one per game mode; setting one leaves the others unchanged.
     */
    private int currentGameIndex_Normal;
    private int currentGameIndex_Double;
    private int currentGameIndex_StartsWith;
    private int currentGameIndex_EndsWith;

    /**
     * bestWordMade and longestWord are independent fields, and nothing here ties either one to its
     * score field.
     */
    private String bestWordMade;

    private int totalGamesPlayed;
    private int totalWordsFound;
    private int totalScoreMade;
    private int bestWordsScore;
    private int highestScore;

    private int totalNoOfCoins;

    private String longestWord;
    private int longestWordScore;
    /**
     * Held as a String rather than a number, so it is stored and returned without parsing or
     * formatting.
     */
    private String bestAverageTimePerWord;

    private int highestScoreTime;

    private int best_no_of_wordsfound;
    /**
     * This class enforces no range on these floats, so their scale is whatever the setters
     * receive.
     */
    private float bestpercentage_of_best_no_of_wordsfound;
    private float bestpercentage_of_words_found;
    private float best_accuracy;

    /**
     * Level and XP within the level are set separately; nothing here resets the XP when the level
     * changes.
     */
    private int current_level;
    private int current_level_xp_points;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    /**
     * Setters and getters for the four mode indexes are interleaved rather than paired, but each
     * one touches only its own field.
     */
    public void setCurrentGameIndex_Normal(int currentGameIndex_Normal) { this.currentGameIndex_Normal = currentGameIndex_Normal; }

    public String getUserType() {
        return userType;
    }

    public void setCurrentGameIndex_Double(int currentGameIndex_Double) {
        this.currentGameIndex_Double = currentGameIndex_Double;
    }

    public void setCurrentGameIndex_StartsWith(int currentGameIndex_StartsWith) {
        this.currentGameIndex_StartsWith = currentGameIndex_StartsWith;
    }

    public void setCurrentGameIndex_EndsWith(int currentGameIndex_EndsWith) {
        this.currentGameIndex_EndsWith = currentGameIndex_EndsWith;
    }

    public int getCurrentGameIndex_Double() {
        return currentGameIndex_Double;
    }

    public int getCurrentGameIndex_StartsWith() {
        return currentGameIndex_StartsWith;
    }

    public int getCurrentGameIndex_EndsWith() {
        return currentGameIndex_EndsWith;
    }

    public int getCurrentGameIndex_Normal() { return currentGameIndex_Normal; }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public String getBestWordMade() {
        return bestWordMade;
    }

    public void setBestWordMade(String bestWordMade) {
        this.bestWordMade = bestWordMade;
    }

    /**
     * Totals are plain ints set by callers, and no method here increments them. Adding a game's
     * results therefore takes a get, an add and then a set.
     */
    public int getTotalGamesPlayed() {
        return totalGamesPlayed;
    }

    public void setTotalGamesPlayed(int totalGamesPlayed) {
        this.totalGamesPlayed = totalGamesPlayed;
    }

    public int getTotalWordsFound() {
        return totalWordsFound;
    }

    public void setTotalWordsFound(int totalWordsFound) {
        this.totalWordsFound = totalWordsFound;
    }

    public int getTotalScoreMade() {
        return totalScoreMade;
    }

    public void setTotalScoreMade(int totalScoreMade) {
        this.totalScoreMade = totalScoreMade;
    }

    public int getBestWordsScore() {
        return bestWordsScore;
    }

    public void setBestWordsScore(int bestWordsScore) {
        this.bestWordsScore = bestWordsScore;
    }

    public int getHighestScore() {
        return highestScore;
    }

    public void setHighestScore(int highestScore) {
        this.highestScore = highestScore;
    }

    public String getLongestWord() {
        return longestWord;
    }

    public void setLongestWord(String longestWord) {
        this.longestWord = longestWord;
    }

    public int getLongestWordScore() {
        return longestWordScore;
    }

    public void setLongestWordScore(int longestWordScore) {
        this.longestWordScore = longestWordScore;
    }

    public String getBestAverageTimePerWord() {
        return bestAverageTimePerWord;
    }

    public void setBestAverageTimePerWord(String bestAverageTimePerWord) {
        this.bestAverageTimePerWord = bestAverageTimePerWord;
    }

    public int getHighestScoreTime() {
        return highestScoreTime;
    }

    public void setHighestScoreTime(int highestScoreTime) {
        this.highestScoreTime = highestScoreTime;
    }

    /**
     * The coin accessors have a lowercase letter after get and set, unlike the other accessors, so
     * callers must use these exact names.
     */
    public int gettotalNoOfCoins() {
        return totalNoOfCoins;
    }

    public void settotalNoOfCoins(int totalNoOfCoins) {
        this.totalNoOfCoins = totalNoOfCoins;
    }

    public int getBest_no_of_wordsfound() {
        return best_no_of_wordsfound;
    }

    public void setBest_no_of_wordsfound(int best_no_of_wordsfound) {
        this.best_no_of_wordsfound = best_no_of_wordsfound;
    }

    public float getBestpercentage_of_best_no_of_wordsfound() {
        return bestpercentage_of_best_no_of_wordsfound;
    }

    public void setBestpercentage_of_best_no_of_wordsfound(float bestpercentage_of_best_no_of_wordsfound) {
        this.bestpercentage_of_best_no_of_wordsfound = bestpercentage_of_best_no_of_wordsfound;
    }

    public float getBestpercentage_of_words_found() {
        return bestpercentage_of_words_found;
    }

    public void setBestpercentage_of_words_found(float bestpercentage_of_words_found) {
        this.bestpercentage_of_words_found = bestpercentage_of_words_found;
    }

    public float getBest_accuracy() {
        return best_accuracy;
    }

    /**
     * Stores the value directly without comparing it to the previous best, so callers must check
     * before overwriting.
     */
    public void setBest_accuracy(float best_accuracy) {
        this.best_accuracy = best_accuracy;
    }

    public int getCurrent_level() {
        return current_level;
    }

    public void setCurrent_level(int current_level) {
        this.current_level = current_level;
    }

    public int getCurrent_level_xp_points() {
        return current_level_xp_points;
    }

    public void setCurrent_level_xp_points(int current_level_xp_points) {
        this.current_level_xp_points = current_level_xp_points;
    }

}
