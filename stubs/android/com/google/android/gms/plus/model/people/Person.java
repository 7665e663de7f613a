// Stand-in for com.google.android.gms.plus.model.people.Person (Google+ of Google Play services):
// the signed-in person, made from the device account's name. toString() gives the person as JSON
// (id, displayName, emails), which the app sends on to its server.
package com.google.android.gms.plus.model.people;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public final class Person {

    private final String accountName;

    public Person(String accountName) {
        this.accountName = accountName;
    }

    @Override
    public String toString() {
        try {
            int at = accountName.indexOf('@');
            JSONObject person = new JSONObject();
            person.put("id", UUID.nameUUIDFromBytes(accountName.getBytes(StandardCharsets.UTF_8)).toString());
            person.put("displayName", at > 0 ? accountName.substring(0, at) : accountName);
            person.put("emails", new JSONArray().put(new JSONObject().put("value", accountName).put("type", "account")));
            return person.toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
