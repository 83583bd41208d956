package app.compose;

/** Stand-in for Compose material3's TextFieldColors. */
public interface h1_2 {
}
