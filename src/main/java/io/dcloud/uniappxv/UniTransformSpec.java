/*
 * Mutable set of transform parameters: translation, scale, one plain rotation plus rotationX,
 * rotationY and rotationZ, and skew. The no-argument constructor gives both scales 1 and every
 * other field 0. Every field is public and writable while equals and hashCode read all of them, so
 * an instance's hash changes whenever any field is written.
 */
package io.dcloud.uniappxv;

public final class UniTransformSpec {
    public float rotation;
    public float rotationX;
    public float rotationY;
    public float rotationZ;
    public float scaleX;
    public float scaleY;
    public float skewX;
    public float skewY;
    public float translateX;
    public float translateY;

    public UniTransformSpec() {
        // Scales start at 1.0f, the multiplicative identity, rather than 0; every other component
        // starts at 0.
        this(0.0f, 0.0f, 1.0f, 1.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f);
    }

    /**
     * Parameters come as translation, scale, rotation, rotationX/Y/Z and then skew, which is not
     * the order in which the fields are declared.
     */
    public UniTransformSpec(float translateX, float translateY, float scaleX, float scaleY, float rotation, float rotationX, float rotationY, float rotationZ, float skewX, float skewY) {
        this.translateX = translateX;
        this.translateY = translateY;
        this.scaleX = scaleX;
        this.scaleY = scaleY;
        this.rotation = rotation;
        this.rotationX = rotationX;
        this.rotationY = rotationY;
        this.rotationZ = rotationZ;
        this.skewX = skewX;
        this.skewY = skewY;
    }

    public boolean equals(Object other) {
        if (this != other) {
            if (!(other instanceof UniTransformSpec)) {
                return false;
            }
            UniTransformSpec uniTransformSpec = (UniTransformSpec) other;
            // Float.compare makes NaN fields equal and separates 0.0f from -0.0f, so a spec whose
            // rotation is -0.0f does not equal a default one.
            if (Float.compare(this.translateX, uniTransformSpec.translateX) != 0 || Float.compare(this.translateY, uniTransformSpec.translateY) != 0 || Float.compare(this.scaleX, uniTransformSpec.scaleX) != 0 || Float.compare(this.scaleY, uniTransformSpec.scaleY) != 0 || Float.compare(this.rotation, uniTransformSpec.rotation) != 0 || Float.compare(this.rotationX, uniTransformSpec.rotationX) != 0 || Float.compare(this.rotationY, uniTransformSpec.rotationY) != 0 || Float.compare(this.rotationZ, uniTransformSpec.rotationZ) != 0 || Float.compare(this.skewX, uniTransformSpec.skewX) != 0 || Float.compare(this.skewY, uniTransformSpec.skewY) != 0) {
                return false;
            }
        }
        return true;
    }

    public int hashCode() {
        // Folds the ten raw float bit patterns with 31 in constructor order, matching the fields
        // equals compares.
        return (((((((((((((((((Float.floatToIntBits(this.translateX) * 31) + Float.floatToIntBits(this.translateY)) * 31) + Float.floatToIntBits(this.scaleX)) * 31) + Float.floatToIntBits(this.scaleY)) * 31) + Float.floatToIntBits(this.rotation)) * 31) + Float.floatToIntBits(this.rotationX)) * 31) + Float.floatToIntBits(this.rotationY)) * 31) + Float.floatToIntBits(this.rotationZ)) * 31) + Float.floatToIntBits(this.skewX)) * 31) + Float.floatToIntBits(this.skewY);
    }

    public String toString() {
        return "UniTransformSpec(translateX=" + this.translateX + ", translateY=" + this.translateY + ", scaleX=" + this.scaleX + ", scaleY=" + this.scaleY + ", rotation=" + this.rotation + ", rotationX=" + this.rotationX + ", rotationY=" + this.rotationY + ", rotationZ=" + this.rotationZ + ", skewX=" + this.skewX + ", skewY=" + this.skewY + ')';
    }
}
