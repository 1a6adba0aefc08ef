package pad.med.lite;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
    public static final class permission {
        /**
         * Permission name used for cloud-to-device messages.
         */
        public static final String C2D_MESSAGE="padmed.lite.permission.C2D_MESSAGE";
    }
}
