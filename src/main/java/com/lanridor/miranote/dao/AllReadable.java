/*
 * Declares one operation that returns every stored item of type K as a list.
 */
package com.lanridor.miranote.dao;

import java.util.List;

public interface AllReadable<K> {

    List<K> readAll();

}
