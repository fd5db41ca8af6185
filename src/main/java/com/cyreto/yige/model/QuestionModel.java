/*
 * Summary of one question: names, dates, counts and flags, all kept as strings. Each of the
 * seventeen fields has a public getter and setter that store and return the value unchanged. No
 * field is converted or validated, so counts and dates must be parsed by the caller. Because the
 * accessors follow bean naming, fastjson serialization, as in FastJson.parseJsonString, maps each
 * field by its accessor's name.
 */
package com.cyreto.yige.model;

public class QuestionModel extends BaseModel {
    private String name; //名称
    private String createDate; //日期
    private String title;//标题
    /**
     * Age is a string, so a blank or non-numeric value is kept as given.
     */
    private String age;
    private String sex;
    private String questionId;//问题id
    private String searchWordIndex; //关键词 搜索单元
    private String doctorReplaySize; //未读回复数量
    private String userReplaySize;   //已读回复数
    private String userUnreadSize;   //未回复
    /**
     * The getter is getIsReward, so bean-based JSON mapping uses the property name isReward.
     */
    private String isReward; //未读打赏数量
    private String mark;   //未读标记数
    private String rewardSize; //已读打赏数
    private String replayDate; //最后回复日期
    private String doctorName;   //最后回复医生
    /**
     * Nothing here limits the value to 0 or 1; any string is kept.
     */
    private String remarkLimit; //重要程度	0:普通  1：重要
    /**
     * Like the other fields, stored and returned as given.
     */
    private String userIsReward;

    public String getUserIsReward() {
        return userIsReward;
    }

    public void setUserIsReward(String userIsReward) {
        this.userIsReward = userIsReward;
    }

    public String getUserUnreadSize() {
        return userUnreadSize;
    }

    public void setUserUnreadSize(String userUnreadSize) {
        this.userUnreadSize = userUnreadSize;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getName() {
        return name;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setSearchWordIndex(String searchWordIndex) {
        this.searchWordIndex = searchWordIndex;
    }

    public String getSearchWordIndex() {
        return searchWordIndex;
    }

    public void setIsReward(String isReward) {
        this.isReward = isReward;
    }

    public void setRemarkLimit(String remarkLimit) {
        this.remarkLimit = remarkLimit;
    }

    public String getIsReward() {
        return isReward;
    }

    public String getRemarkLimit() {
        return remarkLimit;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDoctorName(String doctorName) {
        this.doctorName = doctorName;
    }

    public void setDoctorReplaySize(String doctorReplaySize) {
        this.doctorReplaySize = doctorReplaySize;
    }

    public void setUserReplaySize(String userReplaySize) {
        this.userReplaySize = userReplaySize;
    }

    public void setReplayDate(String replayDate) {
        this.replayDate = replayDate;
    }

    public void setRewardSize(String rewardSize) {
        this.rewardSize = rewardSize;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }

    public String getQuestionId() {
        return questionId;
    }

    public String getSex() {
        return sex;
    }

    public String getAge() {
        return age;
    }

    public String getTitle() {
        return title;
    }

    public String getDoctorName() {
        return doctorName;
    }

    public String getDoctorReplaySize() {
        return doctorReplaySize;
    }

    public String getUserReplaySize() {
        return userReplaySize;
    }

    public String getReplayDate() {
        return replayDate;
    }

    public String getRewardSize() {
        return rewardSize;
    }

    public String getMark() {
        return mark;
    }
}
