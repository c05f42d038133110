package pl.prinodex.flexidata.quality;

public class SizedQuality extends Quality {
    public int width;
    public int height;

    protected SizedQuality() {
        // Passing null makes the name "320p" through the Quality constructor.
        super(null);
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
