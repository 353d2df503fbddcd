/*
 * Holds a JSON object with no declared fields, so each parsed key goes into GenericJson's generic
 * map.
 */
package com.calnevik.endpoint.indooraendpoint.model;

import com.google.api.client.json.GenericJson;

public final class BssidOrder extends GenericJson {

}
