// Stand-in for FancyMenu's parsed placeholder text {"placeholder":"id","values":{...}}.
package de.keksuccino.fancymenu.customization.placeholder;

import java.util.LinkedHashMap;

public class DeserializedPlaceholderString {
    public String placeholderIdentifier;
    public LinkedHashMap<String, String> values = new LinkedHashMap<>();
}
