// Stand-in for ViseBle (com.vise.baseble, not served): kind of GATT channel.
package com.vise.baseble.common;

public enum PropertyType {
    PROPERTY_NOTIFY
}
