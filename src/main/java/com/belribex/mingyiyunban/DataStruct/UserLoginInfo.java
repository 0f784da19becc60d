/*
 * Holds a decoded login reply: a success code, a message and a list of Data records, each carrying
 * one user's account details, xyjNumber and xyjUser, and numeric readings and targets such as SBP
 * and DBP values, day counts and body measures. Every field is public and also has a getter and
 * setter, so both styles of access read the same storage.
 */
package com.belribex.mingyiyunban.DataStruct;

import java.util.List;

public class UserLoginInfo {

    public int success;
    public String message;
    /**
     * Null until assigned, and nothing here requires it to hold any entries, so a call such as
     * data.get(0) needs a size check first.
     */
    public List<Data> data;

    public int getSuccess() {
        return success;
    }

    public void setSuccess(int success) {
        this.success = success;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public List<Data> getData() {
        return data;
    }

    public void setData(List<Data> data) {
        this.data = data;
    }

    /**
     * One user record. The numeric fields are primitives, so a reading that the reply leaves out
     * reads as 0 and looks the same as a real 0.
     */
    public static class Data {

        /**
         * A String here, unlike the int xyjUser code that the registration form posts; code that
         * compares the two needs a mapping between them.
         */
        public String xyjUser;
        public int maxDBP;
        public String targetBloodLipi;
        public int gender;
        public int sportDay;
        /**
         * height, weight, bmi, waists, targetWaists and targetBloodLipi are strings, so any
         * arithmetic on them needs the caller to parse the text first, and a null means the value
         * was never set.
         */
        public String height;
        public int maxSBP;
        /**
         * isFirst and isReport are ints used as flags; nothing in this class limits them to 0 or
         * 1.
         */
        public int isFirst;
        public int manageDay;
        public String userEmail;
        public int lastTimeSBP;
        public String birthDay;
        public int targetDay;
        public int lastTimeDBP;
        public int averageSBP;
        public int isReport;
        public int targetSBP;
        public String xyjNumber;
        public String mobilenum;
        public String bmi;
        public int userId;
        public String weight;
        public int targetDBP;
        public int averageDBP;
        public String targetWaists;
        public String userName;
        public String drug;
        public String waists;
        /**
         * The only float field; a missing value reads as 0.0.
         */
        public float targetWeight;

        /**
         * The accessors are not grouped in field order, so search by name rather than by position
         * when adding or changing one.
         */
        public int getIsReport() {
            return isReport;
        }

        public String getWaists() {
            return waists;
        }

        public void setWaists(String waists) {
            this.waists = waists;
        }

        public void setIsReport(int isReport) {
            this.isReport = isReport;
        }

        public String getWeight() {
            return weight;
        }

        public void setWeight(String weight) {
            this.weight = weight;
        }

        public String getBmi() {
            return bmi;
        }

        public void setBmi(String bmi) {
            this.bmi = bmi;
        }

        public String getTargetBloodLipi() {
            return targetBloodLipi;
        }

        public void setTargetBloodLipi(String targetBloodLipi) {
            this.targetBloodLipi = targetBloodLipi;
        }

        public int getTargetDay() {
            return targetDay;
        }

        public void setTargetDay(int targetDay) {
            this.targetDay = targetDay;
        }

        public String getUserEmail() {
            return userEmail;
        }

        public void setUserEmail(String userEmail) {
            this.userEmail = userEmail;
        }

        public String getTargetWaists() {
            return targetWaists;
        }

        public void setTargetWaists(String targetWaists) {
            this.targetWaists = targetWaists;
        }

        public int getSportDay() {
            return sportDay;
        }

        public void setSportDay(int sportDay) {
            this.sportDay = sportDay;
        }

        public int getLastTimeDBP() {
            return lastTimeDBP;
        }

        public void setLastTimeDBP(int lastTimeDBP) {
            this.lastTimeDBP = lastTimeDBP;
        }

        public String getHeight() {
            return height;
        }

        public void setHeight(String height) {
            this.height = height;
        }

        /**
         * Returns the stored text unchanged; no conversion to the numeric codes happens here.
         */
        public String getXyjUser() {
            return xyjUser;
        }

        public void setXyjUser(String xyjUser) {
            this.xyjUser = xyjUser;
        }

        public String getXyjNumber() {
            return xyjNumber;
        }

        public void setXyjNumber(String xyjNumber) {
            this.xyjNumber = xyjNumber;
        }

        public int getTargetSBP() {
            return targetSBP;
        }

        public void setTargetSBP(int targetSBP) {
            this.targetSBP = targetSBP;
        }

        /**
         * A record without a userId reads 0 here, which is also the id that the registration
         * screen writes into its saved record.
         */
        public int getUserId() {
            return userId;
        }

        public void setUserId(int userId) {
            this.userId = userId;
        }

        public int getAverageDBP() {
            return averageDBP;
        }

        public void setAverageDBP(int averageDBP) {
            this.averageDBP = averageDBP;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public int getGender() {
            return gender;
        }

        public void setGender(int gender) {
            this.gender = gender;
        }

        public int getMaxSBP() {
            return maxSBP;
        }

        public void setMaxSBP(int maxSBP) {
            this.maxSBP = maxSBP;
        }

        public String getDrug() {
            return drug;
        }

        public void setDrug(String drug) {
            this.drug = drug;
        }

        public int getTargetDBP() {
            return targetDBP;
        }

        public void setTargetDBP(int targetDBP) {
            this.targetDBP = targetDBP;
        }

        public String getMobilenum() {
            return mobilenum;
        }

        public void setMobilenum(String mobilenum) {
            this.mobilenum = mobilenum;
        }

        /**
         * Unlike the other targets, which are int or String, targetWeight keeps a fractional part.
         */
        public float getTargetWeight() {
            return targetWeight;
        }

        public void setTargetWeight(float targetWeight) {
            this.targetWeight = targetWeight;
        }

        public String getBirthDay() {
            return birthDay;
        }

        public void setBirthDay(String birthDay) {
            this.birthDay = birthDay;
        }

        public int getIsFirst() {
            return isFirst;
        }

        public void setIsFirst(int isFirst) {
            this.isFirst = isFirst;
        }

        public int getManageDay() {
            return manageDay;
        }

        public void setManageDay(int manageDay) {
            this.manageDay = manageDay;
        }

        /**
         * These int readings carry no unit or range check; whatever value the reply holds is
         * returned as is.
         */
        public int getLastTimeSBP() {
            return lastTimeSBP;
        }

        public void setLastTimeSBP(int lastTimeSBP) {
            this.lastTimeSBP = lastTimeSBP;
        }

        public int getAverageSBP() {
            return averageSBP;
        }

        public void setAverageSBP(int averageSBP) {
            this.averageSBP = averageSBP;
        }

        /**
         * Last accessor of the record; a new field needs a matching getter and setter pair like
         * the others for code that uses the methods rather than the public field.
         */
        public int getMaxDBP() {
            return maxDBP;
        }

        public void setMaxDBP(int maxDBP) {
            this.maxDBP = maxDBP;
        }
    }
}
