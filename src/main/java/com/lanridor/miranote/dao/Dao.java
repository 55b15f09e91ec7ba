/*
 * Generic create, read, update and delete contract keyed by a serializable PK, plus Note list
 * queries by month, day and note type.
 */
package com.lanridor.miranote.dao;

import com.lanridor.miranote.model.Note;

import java.io.Serializable;
import java.util.List;

public interface Dao<T, PK extends Serializable> {

    PK create(T type);

    T read(PK key);

    List<Note> readMonthly(int year, int month);

    List<Note> readDaily(int year, int month, int day);

    List<Note> readNoteType(int noteType);

    void update(T type);

    void delete(T type);

}
