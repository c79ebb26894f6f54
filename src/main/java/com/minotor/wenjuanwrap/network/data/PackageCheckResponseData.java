/*
 * Decodes a package check reply down to a single version string found at
 * data.package_status.version.
 */
package com.minotor.wenjuanwrap.network.data;

import com.google.gson.annotations.SerializedName;

public class PackageCheckResponseData extends ResponseData {
    /**
     * This field is unannotated, so it is read from the key "data". It, packageStatus and version
     * may each be null, so reaching the version needs a check at every level.
     */
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        @SerializedName("package_status")
        private PackageStatus packageStatus;

        public PackageStatus getPackageStatus() {
            return packageStatus;
        }
    }

    public static class PackageStatus {
        @SerializedName("version")
        private String version;

        public String getVersion() {
            return version;
        }
    }
}
