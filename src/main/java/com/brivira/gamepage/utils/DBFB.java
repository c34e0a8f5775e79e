/*
 * Holds process-wide Firebase handles that are created when the class first loads: the database
 * root and three of its top-level children, a Functions client, and a Storage folder for avatar
 * images. The room helpers build paths under room_open, keyed by the decimal room code; for
 * example, code 4821 gives room_open/4821/host_player.
 */
package com.brivira.gamepage.utils;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.functions.FirebaseFunctions;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

public class DBFB {
    public static FirebaseDatabase data = FirebaseDatabase.getInstance();
    public static DatabaseReference dataRef = data.getReference();
    public static DatabaseReference all_players = dataRef.child("all_players");
    public static DatabaseReference player_room = dataRef.child("player_room");
    public static DatabaseReference room_open = dataRef.child("room_open");
    public static FirebaseFunctions functions = FirebaseFunctions.getInstance();


    public static FirebaseStorage storage = FirebaseStorage.getInstance();
    public static StorageReference avatarRef = storage.getReference().child("image_avatar");


    /**
     * Builds a new reference on each call; nothing is cached.
     */
    public static DatabaseReference host_player(int code_room){
        return room_open.child(""+code_room).child("host_player");
    }
    public static DatabaseReference guest_player(int code_room){
        return room_open.child(""+code_room).child("guest_player");
    }
}
