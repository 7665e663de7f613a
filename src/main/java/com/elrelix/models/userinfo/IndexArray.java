/*
 * Three strings, including Percent, that make up one entry of ItScorePie's IndexArray list.
 */
package com.elrelix.models.userinfo;

public class IndexArray
    {
        public String Percent;
        public String Title;
        public String Value;
    }  //END Class IndexArray
