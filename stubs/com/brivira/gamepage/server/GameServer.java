/*
 * Stand-in for the app's server, its cloud functions and database triggers, which cannot be had
 * here. It starts with the database stand-in and, like the backend, watches the database and
 * writes what the app waits for: it activates new player records and runs each room's round
 * (first turn, turns, the number jumper's draws, all_done). Its functions (deleteUID,
 * creatRoomNo, findActivatedRoom) compute their answers from the database.
 */
package com.brivira.gamepage.server;

import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.GenericTypeIndicator;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public class GameServer {
    private static final int NUMBERS = 70;
    private static GameServer instance;

    private final DatabaseReference root;
    private final Random random = new Random();
    private final Map<String, Round> rounds = new HashMap<>();
    private DataSnapshot rooms = new DataSnapshot("room_open", null);

    /** What the server remembers of a room's round, until the app removes play_room. */
    private static class Round {
        boolean started;
        Object hostTicked, guestTicked;
        final Set<Integer> decided = new HashSet<>();
    }

    public static void start(FirebaseDatabase database) {
        instance = new GameServer(database.getReference());
    }

    private GameServer(DatabaseReference root) {
        this.root = root;
        root.child("all_players").addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot snapshot, String previousChildName) {
                activate(snapshot);
            }

            @Override
            public void onChildChanged(DataSnapshot snapshot, String previousChildName) {
                activate(snapshot);
            }

            @Override
            public void onChildRemoved(DataSnapshot snapshot) {
            }

            @Override
            public void onChildMoved(DataSnapshot snapshot, String previousChildName) {
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        root.child("room_open").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                rooms = snapshot;
                rounds.keySet().retainAll(roomNumbers());
                for (String no : roomNumbers()) play(no, snapshot.child(no));
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
    }

    /** Answers a callable function; an unknown name fails. */
    public static Object call(String name, Object data) {
        Map<?, ?> args = (Map<?, ?>) data;
        switch (name) {
            case "deleteUID":
                instance.root.child("all_players").child((String) args.get("uid")).removeValue();
                return null;
            case "creatRoomNo":
                int roomNo;
                do {
                    roomNo = 1000 + instance.random.nextInt(9000);
                } while (instance.rooms.child("" + roomNo).getValue() != null);
                return roomNo;
            case "findActivatedRoom":
                for (String no : instance.roomNumbers()) {
                    if (Boolean.TRUE.equals(instance.rooms.child(no).child("activated").getValue())) {
                        return Integer.parseInt(no);
                    }
                }
                return null;
            default:
                throw new IllegalArgumentException("no function " + name);
        }
    }

    private Set<String> roomNumbers() {
        Object value = rooms.getValue();
        Set<String> keys = new HashSet<>();
        if (value instanceof Map) for (Object k : ((Map<?, ?>) value).keySet()) keys.add((String) k);
        return keys;
    }

    private void activate(DataSnapshot player) {
        if (!Boolean.TRUE.equals(player.child("activated").getValue())) {
            root.child("all_players").child(player.getKey()).child("activated").setValue(true);
        }
    }

    private void play(String no, DataSnapshot room) {
        DataSnapshot state = room.child("play_room");
        if (state.getValue() == null) {
            rounds.remove(no);
            return;
        }
        Integer gameType = room.child("game_type").getValue(Integer.class);
        if (gameType == null) return;
        Round round = rounds.computeIfAbsent(no, k -> new Round());
        DatabaseReference play = root.child("room_open").child(no).child("play_room");
        boolean allReady = Boolean.TRUE.equals(state.child("all_ready").getValue());

        if (gameType == 1 && allReady) {
            if (!round.started) {
                round.started = true;
                play.child("turn_whom").setValue(true);
                play.child("all_done").setValue(true);
            }
            Object host = state.child("host_ticked").getValue();
            Object guest = state.child("guest_ticked").getValue();
            if (host != null && !host.equals(round.hostTicked)) {
                round.hostTicked = host;
                play.child("turn_whom").setValue(false);
            }
            if (guest != null && !guest.equals(round.guestTicked)) {
                round.guestTicked = guest;
                play.child("turn_whom").setValue(true);
            }
        } else if (gameType == 2 && allReady) {
            if (!round.started) {
                round.started = true;
                ArrayList<Integer> grid = new ArrayList<>();
                for (int i = 1; i <= NUMBERS; i++) grid.add(i);
                Collections.shuffle(grid, random);
                ArrayList<Integer> draws = new ArrayList<>(grid);
                Collections.shuffle(draws, random);
                play.child("list_shuffle_numbers").setValue(grid);
                play.child("random_shuffle_numbers").setValue(draws);
                play.child("all_done").setValue(true);
                play.child("random_index").setValue(0);
                return;
            }
            drawNext(round, state, play);
        } else if (gameType == 3 && !round.started
                && state.child("air_craft/host_craft").getValue() != null
                && state.child("air_craft/guest_craft").getValue() != null) {
            round.started = true;
            play.child("turn_whom").setValue(true);
            play.child("all_done").setValue(true);
        }
    }

    /** The first pick of the drawn number wins it for its side, then the next number is drawn. */
    private void drawNext(Round round, DataSnapshot state, DatabaseReference play) {
        Integer index = state.child("random_index").getValue(Integer.class);
        ArrayList<Integer> draws = state.child("random_shuffle_numbers")
                .getValue(new GenericTypeIndicator<ArrayList<Integer>>() {
                });
        if (index == null || draws == null || index >= draws.size()) return;
        int number = draws.get(index);
        if (round.decided.contains(number)) return;
        DataSnapshot picks = state.child("number_picked").child("" + number);
        Long host = picks.child("host_player").getValue(Long.class);
        Long guest = picks.child("guest_player").getValue(Long.class);
        if (host == null && guest == null) return;
        round.decided.add(number);
        play.child("number_winer").child("" + number).setValue(guest == null || (host != null && host <= guest));
        if (index + 1 < draws.size()) play.child("random_index").setValue(index + 1);
    }
}
