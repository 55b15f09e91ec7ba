/*
 * Binds Dao to Note and adds readAll, leaving the key type open.
 */
package com.lanridor.miranote.dao;

import com.lanridor.miranote.model.Note;

import java.io.Serializable;

public interface NoteDao<PK extends Serializable> extends Dao<Note, PK>, AllReadable<Note> {

}
