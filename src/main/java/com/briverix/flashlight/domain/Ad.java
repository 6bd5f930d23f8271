package com.briverix.flashlight.domain;

import org.litepal.crud.DataSupport;

/**
 * A splash ad: its image, and either the link to open or the package whose store page opens.
 */
public class Ad extends DataSupport {
    private String imgurl;
    private String url;
    private String packagename;

    public String getImgurl() {
        return imgurl;
    }

    public String getUrl() {
        return url;
    }

    public String getPackagename() {
        return packagename;
    }
}
