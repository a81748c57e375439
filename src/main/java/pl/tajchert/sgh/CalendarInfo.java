/*
 * Holds one device calendar row: its id, display name and access level.
 */
package pl.tajchert.sgh;

public class CalendarInfo {
    public String name;
    public String calendarId;
    public int accessLevel;
}
