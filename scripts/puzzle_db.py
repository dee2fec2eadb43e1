#!/usr/bin/env python3
"""Build step (called by scripts/android-resources.sh): checks the puzzle text files and writes the
bundled database that CreateDbFile copies and WordRunDbHelper reads.

usage: puzzle_db.py SRC_DIR OUT_DB
SRC_DIR/stages.csv and SRC_DIR/special.csv are in the block format of the server's generated_file
CSVs (ReadPuzzleFileFromServer): a header line, then noOfPuzzles puzzle lines.
  stages.csv header:  stageNo,noOfPuzzles,timeToSolve,stageName[,component1:component2]
  special.csv header: stageNo,noOfPuzzles,timeToSolve,stageName,displayName,sku,isUnlocked
  puzzle line:        N,GRID,WORDS,ROWS,VALID (as WordRunDbHelper.getPuzzles splits it)
A puzzle fails the build unless its answer words, traced through the grid (8 neighbours, each cell
once per word) and removed in order with the letters above falling down, use the grid up exactly,
and its valid-word list is sorted and traceable.
"""
import os
import sqlite3
import sys

STAGE_COLUMNS = ('stageNo INTEGER, stageName TEXT, component1_name TEXT, component2_name TEXT, '
                 'gridSize INTEGER, noOfPuzzles INTEGER, timeToSolveParticularPuzzle INTEGER')
PUZZLE_COLUMNS = 'stageNo INTEGER, gameNo INTEGER, gridSize INTEGER, puzzle TEXT'


def blocks(path):
    lines = [line.strip() for line in open(path, encoding='utf-8') if line.strip()]
    i = 0
    while i < len(lines):
        head = lines[i].split(',')
        count = int(head[1])
        yield head, lines[i + 1:i + 1 + count]
        i += 1 + count


def paths(grid, n, word):
    """Every cell path that spells word; grid is a row-major string with '*' for empty cells."""
    def walk(path):
        if len(path) == len(word):
            yield path
            return
        r, c = divmod(path[-1], n)
        for rr in range(max(r - 1, 0), min(r + 2, n)):
            for cc in range(max(c - 1, 0), min(c + 2, n)):
                j = rr * n + cc
                if j not in path and grid[j] == word[len(path)]:
                    yield from walk(path + [j])
    for i in range(n * n):
        if grid[i] == word[0]:
            yield from walk([i])


def fall(grid, n, cells):
    """Removes cells; the letters above drop down their column, as the game screens move them."""
    cols = []
    for c in range(n):
        kept = [grid[r * n + c] for r in range(n) if r * n + c not in cells and grid[r * n + c] != '*']
        cols.append('*' * (n - len(kept)) + ''.join(kept))
    return ''.join(cols[c][r] for r in range(n) for c in range(n))


def solvable(grid, n, words, seen):
    if not words:
        return set(grid) == {'*'}
    for path in paths(grid, n, words[0]):
        after = fall(grid, n, set(path))
        if (after, len(words)) not in seen:
            seen.add((after, len(words)))
            if solvable(after, n, words[1:], seen):
                return True
    return False


def check(line):
    fields = line.split(',')
    assert len(fields) == 5, 'needs N,GRID,WORDS,ROWS,VALID'
    n, grid = int(fields[0]), fields[1]
    words, rows, valid = fields[2].split(':'), [int(r) for r in fields[3].split(':')], fields[4].split(':')
    assert 2 <= n <= 8 and len(grid) == n * n, 'grid is not N*N letters'
    assert all(w.isalpha() and w.isupper() for w in [grid] + words + valid), 'not all upper-case letters'
    assert len(rows) == len(words) and rows == sorted(rows), 'ROWS: one per word, non-decreasing'
    assert valid == sorted(valid) and not set(valid) & set(words), 'VALID: sorted, other words'
    for word in valid:
        assert next(paths(grid, n, word), None), word + ' cannot be traced'
    assert solvable(grid, n, words, set()), 'the words do not use the grid up in this order'
    return n


def stage_rows(path, special):
    stages, puzzles = [], []
    for head, lines in blocks(path):
        stage_no = int(head[0])
        assert len(lines) == int(head[1]), 'stage %d: fewer puzzle lines than noOfPuzzles' % stage_no
        for game_no, line in enumerate(lines):
            try:
                size = check(line)
            except (AssertionError, ValueError) as e:
                sys.exit('%s: stage %d game %d: %s\n  %s' % (path, stage_no, game_no, e, line))
            puzzles.append((stage_no, game_no, size, line))
        comps = head[4].split(':') if not special and len(head) > 4 else [None, None]
        row = (stage_no, head[3], comps[0], comps[1], size, len(lines), int(head[2]))
        stages.append(row + (head[4], head[5], int(head[6])) if special else row)
    return stages, puzzles


def main(src, out):
    stages, puzzles = stage_rows(os.path.join(src, 'stages.csv'), False)
    specials, special_puzzles = stage_rows(os.path.join(src, 'special.csv'), True)
    # The stage list index is the stage number everywhere, and a pack opens after a basic stage.
    assert [s[0] for s in stages] == list(range(len(stages))), 'stages.csv: stageNo must be 0,1,2,...'
    assert len({s[0] for s in specials}) == len(specials), 'special.csv: stageNo must differ'
    assert all(s[0] < len(stages) for s in specials), 'special.csv: stageNo past the last stage'
    os.makedirs(os.path.dirname(os.path.abspath(out)), exist_ok=True)
    if os.path.exists(out):
        os.remove(out)
    db = sqlite3.connect(out)
    db.executescript('''
        CREATE TABLE stage_info_table (%s);
        CREATE TABLE puzzle_in_a_stage_info (%s);
        CREATE TABLE special_stage_info_table (%s, displayName TEXT, sku TEXT, isUnlocked INTEGER);
        CREATE TABLE special_puzzle_in_a_stage_info (%s);
        PRAGMA user_version = 1;''' % (STAGE_COLUMNS, PUZZLE_COLUMNS, STAGE_COLUMNS, PUZZLE_COLUMNS))
    db.executemany('INSERT INTO stage_info_table VALUES (?,?,?,?,?,?,?)', stages)
    db.executemany('INSERT INTO puzzle_in_a_stage_info VALUES (?,?,?,?)', puzzles)
    db.executemany('INSERT INTO special_stage_info_table VALUES (?,?,?,?,?,?,?,?,?,?)', specials)
    db.executemany('INSERT INTO special_puzzle_in_a_stage_info VALUES (?,?,?,?)', special_puzzles)
    db.commit()
    db.close()
    print('%s: %d stages, %d puzzles, %d special packs, %d special puzzles'
          % (out, len(stages), len(puzzles), len(specials), len(special_puzzles)))


if __name__ == '__main__':
    main(sys.argv[1], sys.argv[2])
