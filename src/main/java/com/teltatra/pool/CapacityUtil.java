package com.teltatra.pool;

/**
 * Bucket counts for the hash maps: the maps index buckets by hash % length, so sizes are primes.
 */
public class CapacityUtil {
	/**
	 * Null until initialize runs. nextCapacity then falls back to searching odd numbers.
	 */
	public static int[] primes;

	public static void initialize() {
		primes = new int[] {
			3, 7, 11, 17, 23, 29, 37, 47, 59, 71, 89, 107, 131, 163, 197, 239, 293, 353, 431, 521, 631, 761, 919,
			1103, 1327, 1597, 1931, 2333, 2801, 3371, 4049, 4861, 5839, 7013, 8419, 10103, 12143, 14591,
			17519, 21023, 25229, 30293, 36353, 43627, 52361, 62851, 75431, 90523, 108631, 130363, 156437,
			187751, 225307, 270371, 324449, 389357, 467237, 560689, 672827, 807403, 968897, 1162687, 1395263,
			1674319, 2009191, 2411033, 2893249, 3471899, 4166287, 4999559, 5999471, 7199369};
	}

	public static boolean isPrime(int candidate) {
		// Among even numbers only 2 is prime. Only odd divisors up to the square root are tried
		// after that.
		if ((candidate & 1) == 0) return candidate == 2;
		int limit = (int) Math.sqrt(candidate);
		for (int divisor = 3; divisor <= limit; divisor += 2) {
			if (candidate % divisor == 0) return false;
		}
		return true;
	}

	/**
	 * The smallest prime from the table that is at least min, or the next prime past the table.
	 */
	public static int nextCapacity(int min) {
		// The table answers first. For example, min 100 gives 107, and min 3 gives 3.
		if (primes != null) {
			for (int i = 0; i < primes.length; i++) {
				if (primes[i] >= min) return primes[i];
			}
		}
		// Past the table, or with no table at all, min | 1 starts the search on an odd number:
		// 8000000 starts at 8000001.
		for (int i = min | 1; i < Integer.MAX_VALUE; i += 2) {
			if (isPrime(i)) return i;
		}
		// Reached only if no prime turns up below Integer.MAX_VALUE.
		return min;
	}

	/**
	 * Same result as nextCapacity. roundCapacity and tableSize are both aliases for it.
	 */
	public static int roundCapacity(int min) {
		return nextCapacity(min);
	}

	public static int tableSize(int min) {
		return nextCapacity(min);
	}
}
