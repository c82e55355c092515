// Stand-in for IBM MobileFirst JSONStore's search field type, which no registry serves.
package com.worklight.jsonstore.database;

/** The type of a collection's search field. */
public enum SearchFieldType {
    STRING
}
