/*
 * Two key-to-text pairs, both mapping to the same label and returned unchanged by getContents.
 */
package info.obvaza.resource;

public class ObvaZaResources_hu extends ObvaZaResources {

    static final Object[][] contents = {
        {"Dictionaries","Dictionaries (Local Disk)"},
        {"Dicts","Dictionaries (Local Disk)"},

    };

    public Object[][] getContents() {return contents;}
}
