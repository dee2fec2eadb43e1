package com.nortalor.alchemy.structure;

/**
 * Signed game-server request body: the request JSON as a string and msd, the SHA-1 (hex) of it.
 */
public class MsdWithRequestObject {
    private String json;
    private String msd;

    public void setJson(String json) {
        this.json = json;
    }

    /**
     * msd must be computed from exactly the string given to setJson.
     */
    public void setMsd(String msd) {
        this.msd = msd;
    }
}
