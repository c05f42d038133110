package pl.prinodex.flexidata.quality;

public class SizedQuality extends Quality {
    public int width;
    public int height;

    protected SizedQuality() {
        // Passing null makes the name "320p" through the Quality constructor.
        super(null);
    }

    /**
     * width and height carry the track group and the track index that the DASH engine selects.
     */
    public SizedQuality(String name, int width, int height) {
        super(name);
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    @Override
    public int compareTo(Object obj) {
        return super.compareTo(obj);
    }

    public int getHeight() {
        return height;
    }
}
