/*
 * Defines a joined view bean: VIEW's from clause joins Note to a second copy of itself aliased
 * reply, and the bean's fields read the note's title and the reply's body.
 */
package com.lornetec.nixlibrary.example;

import android.support.annotation.NonNull;

import com.lornetec.nixlibrary.NixNameTableAs;
import com.lornetec.nixlibrary.NixStr;
import com.lornetec.nixlibrary.NixView;
import com.lornetec.nixlibrary.NixViewBean;
import com.lornetec.nixlibrary.utils.NixViewFromBuilder;

/**
 * A joined view: each note beside the note, under the alias reply, whose title is its body.
 */
public class NoteWithReply extends NixViewBean<NoteWithReply> {
    /**
     * The alias is passed to VIEW's constructor as well as being used in its join.
     */
    public static final NixNameTableAs REPLY = new NixNameTableAs(Note.TABLE, "reply");
    public static final NixView<NoteWithReply> VIEW = new NixView<NoteWithReply>(new NoteWithReply(), REPLY) {
        @Override
        protected void fillFrom(NixViewFromBuilder viewFromBuilder) {
            // A left join keeps notes with no matching reply; for those rows replyBody reads null.
            viewFromBuilder.tableOrView(Note.TABLE)
                    .leftJoin(REPLY).col(REPLY, "title").equal(Note.TABLE, "body").endJoin();
        }
    };

    public final NixStr title = new NixStr(this, "title");
    /**
     * The column name is replyasbody; NixViewTest expects it to hold the reply's body.
     */
    public final NixStr replyBody = new NixStr(this, "replyasbody");

    public NoteWithReply() {
        super(new Note());
    }

    @NonNull
    @Override
    public NixView getTableOrView() {
        return VIEW;
    }

    @NonNull
    @Override
    public NoteWithReply newEmptyBean() {
        return new NoteWithReply();
    }
}
