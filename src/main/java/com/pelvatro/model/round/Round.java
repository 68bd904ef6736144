/*
 * Turns a raw round score into two optional numbers and a label, and carries them between
 * components through Parcel. The constructor splits the result text on a colon and parses each
 * side on its own, so one bad half leaves only that number null. Writing and reading the Parcel
 * must keep the same order: first number, second number, label, with -1 standing for null. The
 * text getters show a dash for a missing number.
 */
package com.pelvatro.model.round;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.gartario.util.logging.Log2;
import com.pelvatro.api.model.MatchDetails;

import java.io.Serializable;

public class Round implements Parcelable, Serializable {

    @Nullable
    private Integer firstNumber;
    @Nullable
    private Integer secondNumber;

    private String label = "";

    public Round(MatchDetails.RoundScore rawRound) {
        // A null name becomes empty, so getLabel never returns null for objects built here.
        if (rawRound.roundName == null) {
            label = "";
        } else {
            label = rawRound.roundName;
        }

        // TextUtils.isEmpty covers both null and "", and in either case both numbers stay null.
        if (!TextUtils.isEmpty(rawRound.roundResult)) {
            // "3:1" gives 3 and 1. "3" has no second element, so score[1] throws, is logged, and
            // secondNumber stays null. "x:1" leaves only firstNumber null.
            String[] score = rawRound.roundResult.split(":");
            try {
                firstNumber = Integer.valueOf(score[0]);
            } catch (Exception e){
                Log2.logException(e);
            }
            try {
                secondNumber = Integer.valueOf(score[1]);
            } catch (Exception e){
                Log2.logException(e);
            }
        }
    }

    protected Round(Parcel in) {
        // The read order mirrors writeToParcel.
        firstNumber = in.readInt();
        secondNumber = in.readInt();
        // -1 marks a missing number in the parcel
        if (firstNumber == -1) firstNumber = null;
        if (secondNumber == -1) secondNumber = null;

        label = in.readString();
    }

    public String getLabel(){
        return label;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // null is written as -1 because writeInt takes a primitive, so a stored -1 reads back as
        // null.
        dest.writeInt(firstNumber == null ? -1 : firstNumber);
        dest.writeInt(secondNumber == null ? -1 : secondNumber);
        dest.writeString(label);
    }

    public static final Creator<Round> CREATOR = new Creator<Round>() {
        @Override
        public Round createFromParcel(Parcel in) {
            return new Round(in);
        }

        @Override
        public Round[] newArray(int size) {
            return new Round[size];
        }
    };

    @Nullable
    public Integer getFirstNumber() {
        return firstNumber;
    }

    @Nullable
    public Integer getSecondNumber() {
        return secondNumber;
    }

    /**
     * A missing number shows as "-": null gives "-", and 7 gives "7".
     */
    public String getFirstNumberText(){
        return firstNumber == null ? "-" : String.valueOf(firstNumber);
    }

    public String getSecondNumberText(){
        return secondNumber == null ? "-" : String.valueOf(secondNumber);
    }
}
