/*
 * Immutable four-part version compared by value. Callers get instances from valueOf, which rejects
 * negative parts, or from getProductVersion, which parses dotted text and then calls valueOf. As a
 * result, every instance, DEFAULT included, has non-negative parts. displayProductVersion and
 * toString give the dotted text that getProductVersion reads back, while getVersionAsByteArray
 * packs the parts one byte each.
 */
package com.telletix.licensing.gen3.api;

/**
 * A product version of four parts: major.minor.build.revision.
 */
public final class ProductVersion {

    public static final ProductVersion DEFAULT = new ProductVersion(0, 0, 0, 0);

    private static final String SEPARATOR = ".";

    private final int _major;
    private final int _minor;
    private final int _build;
    private final int _revision;

    /**
     * Reads the text that {@link #displayProductVersion()} gives, for example "2.1.0.345".
     */
    public static ProductVersion getProductVersion(String productVersion) throws IllegalArgumentException {
        if (productVersion == null) {
            throw new IllegalArgumentException("The product version cannot be null");
        }
        // The -1 limit keeps trailing empty parts, so "1.2.3." gives four parts and then fails on
        // parsing the empty one, instead of being counted as three.
        final String[] parts = productVersion.split("\\.", -1);
        if (parts.length != 4) {
            throw new IllegalArgumentException("\"" + productVersion + "\" is not a version of the form major.minor.build.revision");
        }
        try {
            return valueOf(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), Integer.parseInt(parts[2]),
                    Integer.parseInt(parts[3]));
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("\"" + productVersion + "\" is not a valid product version", e);
        }
    }

    public static ProductVersion valueOf(int major, int minor, int build, int revision) throws IllegalArgumentException {
        if (major < 0 || minor < 0 || build < 0 || revision < 0) {
            throw new IllegalArgumentException("The parts of a product version cannot be negative");
        }
        return new ProductVersion(major, minor, build, revision);
    }

    private ProductVersion(int major, int minor, int build, int revision) {
        _major = major;
        _minor = minor;
        _build = build;
        _revision = revision;
    }

    public int getMajor() {
        return _major;
    }

    public int getMinor() {
        return _minor;
    }

    public int getBuild() {
        return _build;
    }

    public int getRevision() {
        return _revision;
    }

    public String displayProductVersion() {
        return _major + SEPARATOR + _minor + SEPARATOR + _build + SEPARATOR + _revision;
    }

    /**
     * One byte a part, in the order major, minor, build, revision.
     */
    public byte[] getVersionAsByteArray() {
        // Each cast keeps only the low eight bits, so a part above 255 wraps: 345 becomes 89 (345
        // - 256), and 200 becomes the signed byte -56.
        return new byte[] { (byte) _major, (byte) _minor, (byte) _build, (byte) _revision };
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = _major;
        result = prime * result + _minor;
        result = prime * result + _build;
        result = prime * result + _revision;
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // instanceof also answers false for null, and because the class is final no subclass can
        // make equals asymmetric.
        if (!(obj instanceof ProductVersion)) {
            return false;
        }
        final ProductVersion other = (ProductVersion) obj;
        return _major == other._major && _minor == other._minor && _build == other._build
                && _revision == other._revision;
    }

    @Override
    public String toString() {
        return displayProductVersion();
    }
}
