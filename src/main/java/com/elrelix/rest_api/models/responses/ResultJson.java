/*
 * Carries one success flag, bound to the JSON key of the same name.
 */
package com.elrelix.rest_api.models.responses;

public class ResultJson {
    public boolean HasSucceed;
}
