/*
 * Static helpers for random numbers and for inclusive overlap tests, between two boxes or between
 * a value and a span.
 */
import java.util.Random;

class Tools {

    static final Random generator = new java.util.Random();

    static final int RANDOM(int range) {
        // The absolute remainder gives 0 to range-1, so the result is 1 to range; for example,
        // range 5 gives 1 to 5. A range of 0 throws ArithmeticException.
        int x = Math.abs(generator.nextInt() % range);
        return x % range + 1;
    }

    static final boolean Collision(int ex1, int ey1, int ex2, int ey2, int ox1, int oy1, int ox2, int oy2) {
        if (ox2 >= ex1 && ox1 <= ex2 && oy2 >= ey1 && oy1 <= ey2) {
            return true;
        }
        return false;
    }

    static final boolean LineCollision(int y1, int y2, int oy1) {
        if ((y1 <= oy1 && y2 >= oy1)) {
            return true;
        }
        return false;
    }
}
