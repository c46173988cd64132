// Bets are kept in a grid of 27 columns by 8 rows.
public class BetTable {
	/**
	 * One chip count per spot, stored at row * 27 + column for 216 entries; placeBet, getBet,
	 * canPlace, canSetBet and removeBet add 2 to the column and map row 8 to row 7, while setBet
	 * indexes the grid directly.
	 */
	public int[] bets;

	public int chips;

	/**
	 * Sum of the stakes on the table; placeBet and removeBet keep it in step with chips, and
	 * clearBets zeroes it without giving any chips back.
	 */
	public int totalBet;

	public boolean hasLosingBet = false;

	public final void addChips(int i) {
		chips += i;
	}

	public final void reset() {
		clearBets();
		chips = 500;
	}

	public final boolean isEven(int i) {
		if (i % 2 != 0)
			return false;
		return true;
	}

	public BetTable() {
		bets = new int[216];
		chips = 500;
	}

	public final void setBet(int i, int j, int k) {
		bets[(j * 27 + i)] = k;
	}

	public final int getBet(int i, int j) {
		// Rows 7 and 9 read as empty and row 8 reads grid row 7; an index outside the grid is
		// caught and also reads as 0.
		if ((j == 7) || (j == 9))
			return 0;
		if (j == 8)
			j = 7;
		i += j * 27 + 2;
		try {
			return bets[i];
		}
		catch (Exception e) {
		}
		return 0;
	}

	public final boolean placeBet(int i, int j, int k) {
		if (j == 8)
			j = 7;
		if (!canPlace(i, j, k))
			return false;
		bets[(j * 27 + i + 2)] += k;
		totalBet += k;
		chips -= k;
		return true;
	}

	public final boolean hasBets() {
		if (totalBet <= 0)
			return false;
		return true;
	}

	public final void clearBets() {
		int i = 0;
		do
			bets[i] = 0;
		while (++i < 216);
		totalBet = 0;
	}

	/**
	 * 1 to 10 and 19 to 28 are black when even, 11 to 18 and 29 upward when odd; e.g. 11 is black
	 * and 12 is not.
	 */
	public final boolean isBlack(int i) {
		if (i <= 10)
			return isEven(i);
		if (i <= 18) {
			if (isEven(i))
				return false;
			return true;
		}
		if (i <= 28)
			return isEven(i);
		if (isEven(i))
			return false;
		return true;
	}

	public final boolean canPlace(int i, int j, int k) {
		if (j == 8)
			j = 7;
		j = j * 27 + i + 2;
		if (k > chips)
			return false;
		// Caps one spot at 25 chips, so with 20 already there, 6 more are refused.
		if (bets[j] + k > 25)
			return false;
		return true;
	}

	public final boolean removeBet(int i, int j, int k) {
		if (j == 8)
			j = 7;
		j = j * 27 + i + 2;
		if (bets[j] >= k) {
			bets[j] -= k;
			totalBet -= k;
			chips += k;
			return true;
		}
		return false;
	}

	public final int getChips() {
		return chips;
	}

	// Total won on the given number (0 and -1 are the zero pockets); spots that lose are flagged.
	public final int calcPayout(int winnerNumber) {
		// The multipliers include the returned stake: 36 on one number, 18 on two, 12 on three, 9
		// on four, 6 on six, 3 on a dozen or column, and 2 on an even-money spot; e.g. 5 chips on
		// the winning number return 180.
		hasLosingBet = false;
		int summ = 0;
		for (int column = 0; column < 27; column++) {
			for (int row = 0; row < 8; row++) {
				int spot = row * 27 + column;
				RouletteGame.losingSpots[spot] = false;
				if (bets[spot] == 0) {
					continue;
				}
				int multiplier = 0;
				if ((winnerNumber > 0) || (column > 2)) {
					if (winnerNumber > 0)
						if (column == 26) {
							// For 5, (5 - 1) % 3 is 1, so the column bet in rows 2 and 3 wins.
							if ((winnerNumber - 1) % 3 == 2 - row / 2)
								multiplier = 3;
						}
						else if (row == 7) {
							if (((column == 3) && (winnerNumber <= 18))
									|| ((column == 7) && (isEven(winnerNumber)))
									|| ((column == 11) && (isBlack(winnerNumber)))
									|| ((column == 15) && (!isBlack(winnerNumber)))
									|| ((column == 19) && (!isEven(winnerNumber)))
									|| ((column == 23) && (winnerNumber >= 19)))
								multiplier = 2;
						}
						else if (row == 6) {
							// Columns 2 to 9 cover 1 to 12, 10 to 17 cover 13 to 24, and 18 to 25
							// cover 25 to 36; e.g. 14 gives 13 / 12 = 1, and column 12 gives 10 /
							// 8 = 1.
							if (((winnerNumber - 1) / 12 == (column - 2) / 8)
									&& (winnerNumber != -1)
									&& (winnerNumber != 0))
								multiplier = 3;
						}
						else if (row == 5) {
							int firstNumber = (column - 2) / 2 * 3 + 1;
							if (isEven(column)) {
								if ((winnerNumber - 1) / 3 * 3 + 1 == firstNumber)
									multiplier = 12;
							}
							else if ((winnerNumber >= firstNumber) && (winnerNumber <= firstNumber + 5))
								multiplier = 6;
						}
						else if (isEven(column)) {
							// Each pair of rows maps to one number of the street, highest first:
							// column 4 with row 0 gives 4 + 2 = 6, and odd rows hold the split of
							// that number with the one below it.
							int number = (column - 2) / 2 * 3 + 1 + (2 - row / 2);
							if (!isEven(row)) {
								if ((winnerNumber == number) || (winnerNumber == number - 1))
									multiplier = 18;
							}
							else if (winnerNumber == number)
								multiplier = 36;
						}
						else {
							// Odd columns lie between two streets, so even rows split with number
							// + 3 and odd rows take a corner of four numbers.
							int number = (column - 2) / 2 * 3 + 1 + (2 - row / 2);
							if (!isEven(row)) {
								if ((winnerNumber == number) || (winnerNumber == number - 1)
										|| (winnerNumber == number + 3)
										|| (winnerNumber == number + 2))
									multiplier = 9;
							}
							else if ((winnerNumber == number) || (winnerNumber == number + 3))
								multiplier = 18;
						}
				}
				else if (column == 0) {
					// With no positive winner only column 0 can pay: row 2 is the split of both
					// zero pockets, row 4 wins on 0 and row 0 on -1.
					if (row == 2)
						multiplier = 18;
					if ((winnerNumber == 0) && (row == 4))
						multiplier = 36;
					if ((winnerNumber == -1) && (row == 0))
						multiplier = 36;
				}
				summ += multiplier * bets[spot];
				// Each spot with a stake that earns nothing is marked in RouletteGame.losingSpots,
				// which was cleared for this spot above.
				if (multiplier == 0) {
					RouletteGame.losingSpots[spot] = true;
					hasLosingBet = true;
				}
			}

		}

		return summ;
	}

	public final boolean canSetBet(int i, int j, int k) {
		if (j == 8)
			j = 7;
		j = j * 27 + i + 2;
		// Only the change from the current stake is checked against chips: setting a spot that
		// holds 10 to 15 needs 5 free chips, and lowering a stake needs none.
		k -= bets[j];
		if (k > chips)
			return false;
		if (bets[j] + k > 25)
			return false;
		return true;
	}
}
