/*
 * Holds one record that pairs a kit name and an experiment name with three int flags for the
 * Build, Apply and Learn sections. It has plain getters and setters and does no validation.
 */
package com.valratra.entities;

public class Usage {
    /**
     * Package-private, so other classes in this package can read or write it directly without
     * going through setID.
     */
    int _id;
    String _kit_name;
    String _exp_name;
    /**
     * The three visited flags are ints rather than booleans, and nothing here limits them to 0 or
     * 1.
     */
    int _isBuildVisited;
    int _isApplyVisited;
    int _isLearnVisited;

    // Empty constructor
    public Usage(){

    }

    // constructor
    public Usage(int id, String kitName, String expName, int isBuildVisited, int isApplyVisited, int isLearnVisited){
        this._id = id;
        this._kit_name = kitName;
        this._exp_name = expName;
        this._isBuildVisited = isBuildVisited;
        this._isApplyVisited = isApplyVisited;
        this._isLearnVisited = isLearnVisited;
    }

    // constructor
    public Usage(String kitName, String expName, int isBuildVisited, int isApplyVisited, int isLearnVisited){
        // The id is not assigned here, so it keeps Java's default of 0 until setID is called.
        this._kit_name = kitName;
        this._exp_name = expName;
        this._isBuildVisited = isBuildVisited;
        this._isApplyVisited = isApplyVisited;
        this._isLearnVisited = isLearnVisited;
    }

    // getting ID
    public int getID(){
        return this._id;
    }

    // setting id
    public void setID(int id){
        this._id = id;
    }

    // getting kit name
    public String getKitName(){
        return this._kit_name;
    }

    // setting kit name
    public void setKitName(String kitName){
        this._kit_name = kitName;
    }

    // getting experiment name
    public String getExpName(){
        return this._exp_name;
    }

    // setting experiment name
    public void setExpName(String expName){
        this._exp_name = expName;
    }

    // getting Build Visited
    public int getBuildVisited(){
        return this._isBuildVisited;
    }

    // setting Build Visited
    public void setBuildVisited(int isVisited){
        this._isBuildVisited = isVisited;
    }

    // getting Apply Visited
    public int getApplyVisited(){
        return this._isApplyVisited;
    }

    // setting Apply Visited
    public void setApplyVisited(int isVisited){
        this._isApplyVisited = isVisited;
    }

    // getting Learn Visited
    public int getLearnVisited(){
        return this._isLearnVisited;
    }

    // setting Learn Visited
    public void setLearnVisited(int isVisited){
        this._isLearnVisited = isVisited;
    }


}
