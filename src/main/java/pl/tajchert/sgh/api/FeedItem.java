/*
 * Parses one RSS entry into plain fields. The title and link are taken directly; the other fields
 * are pulled from labelled <div><b>…</b> blocks in the entry's HTML description by regular
 * expressions. Each block is matched lazily up to its terminator, with (?s) letting it span lines,
 * and cleanText and splitList tidy the captured text. Link-removal passes rewrite description in
 * place before the content and report blocks are read, so the order of steps in the constructor
 * matters. getCategoriesText and getDateText format the parsed fields for display.
 */
package pl.tajchert.sgh.api;

import android.text.Html;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.mcsoxford.rss.RSSItem;

public class FeedItem {
    private static final String TAG = FeedItem.class.getSimpleName();

    /**
     * Each pattern is a quoted label prefix, a lazy capture group and a quoted terminator. The
     * _LINK variants stop at the first `">` so that they capture the opening of an anchor tag.
     */
    private static final String LEAD_PATTERN = Pattern.quote("<div><b>Lead/Skrót:</b>") + "(?s)(.*?)" + Pattern.quote("</div>");
    private static final String CONTENT_LINK_PATTERN = Pattern.quote("<div><b>Treść aktualności:</b>") + "(?s)(.*?)" + Pattern.quote("\">");
    private static final String CONTENT_PATTERN = Pattern.quote("<div><b>Treść aktualności:</b>") + "(?s)(.*?)" + Pattern.quote("</div>");
    private static final String ENDS_PATTERN = Pattern.quote("<div><b>Wygasa:</b>") + "(?s)(.*?)" + Pattern.quote("</div>");
    private static final String CATEGORIES_PATTERN = Pattern.quote("<div><b>Aktualności - kategoria:</b>") + "(?s)(.*?)" + Pattern.quote("</div>");
    private static final String HIDE_PATTERN = Pattern.quote("<div><b>Ukryj aktualność:</b>") + "(?s)(.*?)" + Pattern.quote("</div>");
    private static final String KEYWORDS_PATTERN = Pattern.quote("<div><b>Słowa kluczowe:</b>") + "(?s)(.*?)" + Pattern.quote("</div>");
    private static final String STARTS_PATTERN = Pattern.quote("<div><b>Data początkowa publikacji:</b>") + "(?s)(.*?)" + Pattern.quote("</div>");

    private static final String REPORT_LINK_PATTERN = Pattern.quote("<div><b>Zgłoś do aktualności:</b>") + "(?s)(.*?)" + Pattern.quote("\">");
    private static final String REPORT_PATTERN = Pattern.quote("<div><b>Zgłoś do aktualności:</b>") + "(?s)(.*?)" + Pattern.quote("</div>");

    /**
     * Display format for getDateText; DATE_TIME_FORMAT parses the start and expiry blocks.
     */
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("dd.MM.yy", Locale.ENGLISH);
    private static final SimpleDateFormat DATE_TIME_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH);
    //Item in RSS
    public String title;
    public String link; //URL
    public String lead;
    public String content;
    public Calendar ends;
    public Calendar starts;
    public ArrayList<String> categories;
    public boolean hide;
    public ArrayList<String> keyWords;
    public String report;

    public FeedItem(RSSItem entrySyndEntry) {
        if (entrySyndEntry != null) {
            if (entrySyndEntry.getTitle() != null) {
                title = Html.fromHtml(entrySyndEntry.getTitle()).toString();
            }

            if (entrySyndEntry.getLink() != null) {
                link = entrySyndEntry.getLink().toString();
            }
            String description = entrySyndEntry.getDescription();

            Calendar calendarFrom = Calendar.getInstance();
            // Every loop here overwrites its field on each match, so the last matching block wins.
            Matcher foundMatcher = Pattern.compile(LEAD_PATTERN).matcher(description);
            while (foundMatcher.find()) {
                lead = cleanText(Html.fromHtml(foundMatcher.group(1)).toString());
            }
            // Removes the text between the content label and the first `">`, along with the `">`
            // itself. For `<a href="x">Body`, the part `<a href="x">` is deleted, leaving Body for
            // CONTENT_PATTERN. String.replace removes that text everywhere in description, not
            // just inside this block.
            foundMatcher = Pattern.compile(CONTENT_LINK_PATTERN).matcher(description);
            while (foundMatcher.find()) {
                String toReplace = foundMatcher.group(1) + "\">";
                description = description.replace(toReplace, "");
            }
            foundMatcher = Pattern.compile(CONTENT_PATTERN).matcher(description);
            while (foundMatcher.find()) {
                content = cleanText(Html.fromHtml(foundMatcher.group(1)).toString());
            }

            foundMatcher = Pattern.compile(STARTS_PATTERN).matcher(description);
            while (foundMatcher.find()) {
                String startsText = cleanText(foundMatcher.group(1));
                try {
                    // starts is reset to null when its text does not parse.
                    starts = Calendar.getInstance();
                    starts.setTime(DATE_TIME_FORMAT.parse(startsText));
                } catch (ParseException exception) {
                    exception.printStackTrace();
                    starts = null;
                }
            }

            foundMatcher = Pattern.compile(ENDS_PATTERN).matcher(description);
            while (foundMatcher.find()) {
                String endText = cleanText(foundMatcher.group(1));
                try {
                    ends = Calendar.getInstance();
                    ends.setTime(DATE_TIME_FORMAT.parse(endText));
                } catch (ParseException exception) {
                    exception.printStackTrace();
                }
            }

            foundMatcher = Pattern.compile(CATEGORIES_PATTERN).matcher(description);
            while (foundMatcher.find()) {
                categories = splitList(cleanText(foundMatcher.group(1)));
            }

            foundMatcher = Pattern.compile(HIDE_PATTERN).matcher(description);
            while (foundMatcher.find()) {
                String hideText = cleanText(foundMatcher.group(1));
                // hide becomes true only for the exact cleaned text "Tak"; any other value leaves
                // it false.
                if (hideText != null && "Tak".equals(hideText)) {
                    hide = true;
                }
            }

            boolean done = false;
            // Keywords are matched on a copy with all newlines removed, while description keeps
            // its newlines. The loop ends after one pass because replace removes every newline at
            // once.
            String fixedDescription = description;
            if (description.length() > 0) {
                while (!done) {
                    if (fixedDescription.contains("\n")) {
                        fixedDescription = description.replace("\n", "");
                    } else {
                        done = true;
                    }
                }
            }
            foundMatcher = Pattern.compile(KEYWORDS_PATTERN).matcher(fixedDescription);
            while (foundMatcher.find()) {
                keyWords = splitList(cleanText(foundMatcher.group(1)));
            }
            // Applies the same anchor removal as for content, before the report block is read.
            foundMatcher = Pattern.compile(REPORT_LINK_PATTERN).matcher(description);
            while (foundMatcher.find()) {
                String toReplace = foundMatcher.group(1) + "\">";
                description = description.replace(toReplace, "");
            }
            foundMatcher = Pattern.compile(REPORT_PATTERN).matcher(description);
            while (foundMatcher.find()) {
                report = cleanText(Html.fromHtml(foundMatcher.group(1)).toString());
            }

        }
    }

    @Override
    public String toString() {
        return "FeedItem{" +
                "title='" + title + '\'' +
                ", lead='" + lead + '\'' +
                ", content='" + content + '\'' +
                ", ends=" + ends +
                ", starts=" + starts +
                ", categories=" + categories +
                ", hide=" + hide +
                ", keyWords=" + keyWords +
                ", link='" + link + '\'' +
                '}';
    }

    /**
     * Joins non-empty categories with ", " and trims the trailing separator; null or empty
     * categories give "".
     */
    public String getCategoriesText() {
        String categoriesText = "";
        if (categories != null) {
            for (String name : categories) {
                if (name != null && name.length() > 0) {
                    categoriesText += name + ", ";
                }
            }
            if (categoriesText.length() > 2) {
                categoriesText = categoriesText.substring(0, categoriesText.length() - 2);
            }
        }
        return categoriesText;
    }

    /**
     * Gives "start - end" in dd.MM.yy when both dates exist, whichever one exists otherwise, and
     * "" when neither does.
     */
    public String getDateText() {
        String dateText = "";

        if (starts != null) {
            dateText = DATE_FORMAT.format(starts.getTime());
            if (ends != null) {
                dateText += " - " + DATE_FORMAT.format(ends.getTime());
            }
        } else if (ends != null) {
            dateText = DATE_FORMAT.format(ends.getTime());
        }
        return dateText;
    }

    /**
     * Splits on commas without trimming and drops empty pieces: "a, b," gives ["a", " b"]. Text
     * with no comma becomes a one-element list even when it is empty, and null gives an empty
     * list.
     */
    private ArrayList<String> splitList(String textToSplit) {
        ArrayList<String> tempList = new ArrayList<>();
        if (textToSplit != null) {
            if (textToSplit.contains(",")) {
                String[] elements = textToSplit.split(",");
                for (String temp : elements) {
                    if (temp != null && temp.length() > 0) {
                        tempList.add(temp);
                    }
                }
            } else {
                tempList.add(textToSplit);
            }
        }
        return tempList;
    }

    /**
     * Drops one leading space, squeezes runs of three or more newlines down to two and strips
     * trailing newlines: " a\n\n\n\nb\n" becomes "a\n\nb". Text of one character or less is
     * returned unchanged, and null stays null.
     */
    private String cleanText(String text) {
        String tempText = text;
        if (text != null && text.length() > 1 && text.startsWith(" ")) {
            tempText = text.substring(1);
        }
        if (tempText != null && tempText.length() > 1) {
            while(tempText.contains("\n\n\n")) {
                tempText = tempText.replace("\n\n\n", "\n\n");
            }
            while(tempText.endsWith("\n")) {
                tempText = tempText.substring(0, tempText.length() - 1);
            }
        }
        return tempText;
    }

}
