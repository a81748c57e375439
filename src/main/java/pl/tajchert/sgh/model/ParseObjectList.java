/*
 * Wraps a list of Parse objects in a single object; the list is kept as given, not copied.
 */
package pl.tajchert.sgh.model;

import com.parse.ParseObject;

import java.util.List;

public class ParseObjectList {
    public List<ParseObject> parseObjects;
    public ParseObjectList(List<ParseObject> parseObjects) {
        this.parseObjects = parseObjects;
    }
}
