/*
 * Declares one parse step that turns an XML stream into a list of T.
 */
package com.lanrenia.android.data;

import java.io.InputStream;
import java.util.List;

/**
 * Reads an XML document into a list of objects.
 */
public interface XmlParser<T> {

    List<T> parse(InputStream is) throws Exception;
}
