/*
 * Describes one draft recipient, with nullable boxed ids.
 */
package com.elrelix.models;

import java.util.UUID;

public class DraftRecipient {
    public String fullName;
    public String id;
    public UUID idUserGuid;
    public Integer idUser;
    public Integer idCompany;
    public Integer idProduct;
    public String picture;
}
