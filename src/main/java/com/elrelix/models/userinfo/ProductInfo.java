/*
 * Product core data together with its company's name, photo, site and type. Both the product and
 * the company carry a UUID and an int id.
 */
package com.elrelix.models.userinfo;

import java.util.UUID;

public class ProductInfo
   {
      public String ProductPicture;
      public String CompanyPhoto;
      public String Description;
      public String CompanyWebSite;
      public String CompanyType;
      public String ProductName;
      public String CompanyName;
      public String ProductWebSite;
      /**
       * Plain visibility flags that start false; nothing here enforces them.
       */
      public boolean InfoVisible;
      public boolean ContactVisible;
      public UUID ProductUUID;
      public int IdProduct;
      public UUID CompanyUUID;
      public int CompanyId;
      public String ProductDateCreated;
      public String ProductLaunchedDate;
   }  //END Class ProductInfo
