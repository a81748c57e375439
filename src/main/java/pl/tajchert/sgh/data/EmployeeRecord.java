/*
 * Plain holder of one employee's fields. Every field is public and unvalidated, and there is no
 * behaviour, so callers fill and read the fields directly.
 */
package pl.tajchert.sgh.data;

/**
 * The Parse "Employee" object of one employee, with its rating averages.
 */
public class EmployeeRecord {
    public String objectId;
    public String code;
    public String degree;
    public String function;
    public String emails;
    public String name;
    public String phones;
    public int ratingNumber;
    public String url;
    public String type;
    public String surname;
    public String secondName;
    public String room;
    public String position;
    public float interestingAvg;
    public float difficultyAvg;
    public float prostudentAvg;
}
