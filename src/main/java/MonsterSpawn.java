/**
 * A point where a monster is created, given as a tile column and row together with the monster
 * type.
 */
public class MonsterSpawn
{
	public int column, row;		// column/row of creation point
	public char monsterType;	// type of monster to create

	public MonsterSpawn(int column, int row, char monsterType)
	{
		this.column = column;
		this.row = row;
		this.monsterType = monsterType;
	}
}
