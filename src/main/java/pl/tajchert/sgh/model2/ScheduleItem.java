/*
 * Realm-stored schedule entry: name, employee, start and end hours, group, day, type, dates,
 * parseId, signature, room and studyType as text, plus an isGoing flag, each with a getter and
 * setter and no logic. SchemaMigration builds its table in two steps: twelve columns at version 3
 * and studyType at version 4, with every String column indexed.
 */
package pl.tajchert.sgh.model2;

import io.realm.RealmObject;

public class ScheduleItem extends RealmObject {
    /**
     * Every field except isGoing is a String, hours and dates included, so they are stored and
     * compared as text.
     */
    private String name;
    private String employee;
    private String hourStart;
    private String hourEnd;
    private String group;
    private String day;
    private String type;
    private String dates;
    private String parseId;
    private String signature;
    private String room;
    /**
     * The getter is isGoing() and the setter setIsGoing(...); a new item starts at false, as any
     * Java boolean field does.
     */
    private boolean isGoing;
    /**
     * Added in a later migration step than the other fields, at version 4, with its own search
     * index.
     */
    private String studyType;

    public String getDates() {
        return dates;
    }

    public void setDates(String dates) {
        this.dates = dates;
    }

    public boolean isGoing() {
        return isGoing;
    }

    public void setIsGoing(boolean isGoing) {
        this.isGoing = isGoing;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmployee() {
        return employee;
    }

    public void setEmployee(String employee) {
        this.employee = employee;
    }

    public String getHourStart() {
        return hourStart;
    }

    public void setHourStart(String hourStart) {
        this.hourStart = hourStart;
    }

    public String getHourEnd() {
        return hourEnd;
    }

    public void setHourEnd(String hourEnd) {
        this.hourEnd = hourEnd;
    }

    public String getGroup() {
        return group;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getParseId() {
        return parseId;
    }

    public void setParseId(String parseId) {
        this.parseId = parseId;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getRoom() {
        return room;
    }

    public void setRoom(String room) {
        this.room = room;
    }

    public String getStudyType() {
        return studyType;
    }

    public void setStudyType(String studyType) {
        this.studyType = studyType;
    }
}
