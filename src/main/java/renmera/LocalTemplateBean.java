/*
 * Holds a template's thumbnail path, title and date text, and orders beans newest first by that
 * date. compareTo delegates to compareByDate, which parses both dates with parseDate and maps the
 * millisecond difference to -1, 0 or 1.
 */
package renmera;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class LocalTemplateBean implements Comparable {
    private String thumbPath;
    private String title;
    private String date;

    public String getThumbPath() {
        return thumbPath;
    }

    public void setThumbPath(String thumbPath) {
        this.thumbPath = thumbPath;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }


    @Override
    public String toString() {
        return "LocalTemplateBean{" +
                "date='" + date + '\'' +
                '}';
    }

    @Override
    public int compareTo(Object o) {
        return compareByDate((LocalTemplateBean) o);
    }

    /**
     * Sorts newest first: a later date compares as -1. Equal dates compare as 0.
     */
    public int compareByDate(LocalTemplateBean bean) {
        // A bean with a null date sorts ahead of everything. If both dates are null, they compare
        // as equal.
        if (date == null) {
            return bean.date == null ? 0 : -1;
        }
        if (bean.date == null) {
            return 1;
        }
        // Example: comparing "03-01 10:00:00" against "02-28 09:00:00" gives a positive
        // difference, so this bean returns -1 and sorts first.
        long dis = parseDate(date) - parseDate(bean.date);
        return dis < 0 ? 1 : (dis > 0 ? -1 : 0);
    }

    private long parseDate(String date) {
        try {
            // The pattern has no year, so every parsed date falls in the same default year, and
            // ordering depends only on month, day and time. Text that fails to parse is logged and
            // counts as 0.
            SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm:ss", Locale.getDefault());
            Date d = sdf.parse(date);
            if (d != null) {
                return d.getTime();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }
}
