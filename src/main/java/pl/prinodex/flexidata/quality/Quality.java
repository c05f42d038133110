/*
 * Video quality named by a label such as 720p. The constructor rewrites null and 384p to 320p.
 * compareTo orders labels by their number once the last character is dropped, and equals accepts
 * another Quality or a raw String.
 */
package pl.prinodex.flexidata.quality;

public class Quality implements Comparable {

    public String name;

    public Quality(String name) {
        // Null and 384p, in any letter case, both become 320p, so name is set to a non-null value
        // on construction.
        if(name == null || name.equalsIgnoreCase("384p"))
            name = "320p";
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public final boolean isNumeric(String str) {
        return str.matches("-?\\d+(\\.\\d+)?");
    }

    @Override
    public int compareTo(Object obj) {
        if(obj instanceof Quality) {
            Quality o = (Quality) obj;
            if(o.name != null && name != null) {
                // Drops the final character, so 1080p is compared as 1080.
                String o_s = o.name.substring(0, o.name.length() - 1);
                String s = name.substring(0, name.length() - 1);
                // When both parts are numeric, the numbers decide: 480p sorts before 720p, and
                // equal numbers give 0. Otherwise the other name is compared against this one as
                // strings.
                if (isNumeric(o_s) && isNumeric(s)) {
                    int o_i = Integer.parseInt(o.name.substring(0, o.name.length() - 1));
                    int i = Integer.parseInt(name.substring(0, name.length() - 1));
                    if (i < o_i) {
                        return -1;
                    } else if (i > o_i) {
                        return 1;
                    }
                } else {
                    return o.name.compareTo(name);
                }
            }
        }
        return 0;
    }

    @Override
    public boolean equals(Object obj) {
        Quality q = null;
        if(obj != null) {
            if(obj instanceof Quality) {
                q = (Quality)  obj;
            } else if(obj instanceof String) {
                q = new Quality((String) obj);
            }
        }

        if(q != null) {
            return q.name.equals(this.name);
        }

        return false;
    }

    public  enum SortOrder {
        BEST,
        WORST,
        LAST
    }
}
