/*
 * Realm-stored record of one staff member, made of fifteen String fields with plain getters and
 * setters and no logic of its own. SchemaMigration adds a STRING column with a search index for
 * each field, under the same name, so renaming a field here means changing that migration step as
 * well. Any field stays null until it is set.
 */
package pl.tajchert.sgh.model2;

import io.realm.RealmObject;

public class Employee extends RealmObject {
    /**
     * Each field matches by name a column from the first Employee step of SchemaMigration, e.g.
     * surname and the "surname" column.
     */
    private String title;
    private String workTitle;
    private String url;
    private String name;
    private String secondName;
    private String surname;
    private String function;
    private String position;
    /**
     * emails, webs and phones are each a single String, not a list, so this class gives no access
     * to separate entries.
     */
    private String emails;
    private String webs;
    private String phones;
    private String room;
    private String code;
    private String type;
    /**
     * consultationDate becomes an indexed STRING column like the rest; this class exposes only a
     * getter for it.
     */
    private String consultationDate;

    public String getConsultationDate() {
        return consultationDate;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getWorkTitle() {
        return workTitle;
    }

    public void setWorkTitle(String workTitle) {
        this.workTitle = workTitle;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSecondName() {
        return secondName;
    }

    public void setSecondName(String secondName) {
        this.secondName = secondName;
    }

    public String getSurname() {
        return surname;
    }

    public void setSurname(String surname) {
        this.surname = surname;
    }

    public String getFunction() {
        return function;
    }

    public void setFunction(String function) {
        this.function = function;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getEmails() {
        return emails;
    }

    public void setEmails(String emails) {
        this.emails = emails;
    }

    public String getWebs() {
        return webs;
    }

    public void setWebs(String webs) {
        this.webs = webs;
    }

    public String getPhones() {
        return phones;
    }

    public void setPhones(String phones) {
        this.phones = phones;
    }

    public String getRoom() {
        return room;
    }

    public void setRoom(String room) {
        this.room = room;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
