/*
 * Enum naming three language categories: Hindi, Others and Unknown.
 */
package com.quavibex.durgaaarti.Classes;

public enum Language
{
    Hindi,
    Others,
    Unknown
}
