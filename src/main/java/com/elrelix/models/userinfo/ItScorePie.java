/*
 * Pairs an overall IndexValue string with a list of IndexArray entries.
 */
package com.elrelix.models.userinfo;

import java.util.List;

public class ItScorePie
   {
      public String IndexValue;
      public  List<IndexArray> IndexArray;
   }  //END Class ItScorePie
