/*
 * Minimal pointed record: a name, a picture, an int Type code and a UUID.
 */
package com.elrelix.models.userinfo;

import java.util.UUID;

public class PointedShortInfo
    {
        public String FullName;
        public String Picture;
        public int Type;
        public UUID GuidId;
    }  //END Class PointedShortInfo
