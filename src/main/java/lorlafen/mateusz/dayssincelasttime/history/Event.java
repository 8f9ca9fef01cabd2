/*
 * Holds one tracked event: an id, a start date, a title, a note and an icon. Identity rests on the
 * id alone, because equals and hashCode look only at id. Two events with different titles but the
 * same id therefore count as equal.
 */
package lorlafen.mateusz.dayssincelasttime.history;

import java.util.Date;

public class Event {

    private int id;
    private Date startDate;
    private String title;
    private String note;
    private Integer icon;

    public Event(Date startDate, String title) {
        // Events built without an id get -1, which setId can replace later. The note defaults to
        // empty and the icon to 0.
        this(-1, startDate, title, "", 0);
    }

    public Event(Date startDate, String title, String note, Integer icon) {
        this(-1, startDate, title, note, icon);
    }

    public Event(int id, Date startDate, String title, String note, Integer icon) {
        this.id = id;
        this.startDate = startDate;
        this.title = title;
        this.note = note;
        this.icon = icon;
    }

    public int getId() {
        return id;
    }

    public String getNote() {
        return note;
    }

    public Integer getIcon() {
        return icon;
    }

    public Date getStartDate() {
        return startDate;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || Event.class != o.getClass()) return false;
        Event event = (Event) o;
        // Only id is compared, so every event still carrying -1 equals every other one.
        return id == event.id;
    }

    public void setId(int id) {
        this.id = id;
    }

    @Override
    public int hashCode() {
        // Uses only id, which keeps it consistent with equals.
        return id * 31;
    }
}
