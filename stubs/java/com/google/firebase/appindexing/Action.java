// Stand-in for Firebase App Indexing's Action (not served on Maven Central); only what the app calls.
package com.google.firebase.appindexing;

public final class Action {
}
